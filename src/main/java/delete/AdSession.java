package delete;

import content.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace of one ad request: the steps it passed and the last code with its message. commit()
 * writes the trace to the log; the session can go on collecting steps afterwards.
 */
public class AdSession {
    public final String name;
    public final List<String> steps = new ArrayList<>();
    public int code;
    public String message;

    public AdSession(String name) {
        this.name = name;
    }

    public synchronized AdSession addStep(String step) {
        steps.add(step);
        return this;
    }

    public synchronized AdSession mark(int code, String message) {
        this.code = code;
        this.message = message;
        return this;
    }

    public AdSession setCode(int code) {
        this.code = code;
        return this;
    }

    public AdSession setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * E.g. "adSession cocosLoadVideo [loadVideo(1@2@1015), onAdLoad] 3000 onAdLoad".
     */
    public synchronized String describe() {
        return "adSession " + name + " " + steps + " " + code + " " + message;
    }

    public void commit() {
        AdLog.logDebug("v2", describe());
    }
}
