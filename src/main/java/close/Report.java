/*
 * Stores a report's string and numeric fields plus an error message and serializes them into a
 * JSON object. The JSON text is also returned by toString.
 */
package close;

import org.json.JSONObject;

public class Report {
    public String token = "";
    public String cr = "";
    public String vd = "";
    public int sl = -1;
    public String pr = "";
    public long time = 0;
    public String error;

    public Report(String error) {
        this.error = error;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any exception while filling the object is swallowed, so the returned object keeps only
        // the fields put before the failure.
        try {
            jsonObject.put("tk", token)
                    .put("vd", vd)
                    .put("cr", cr)
                    .put("err", error)
                    .put("sl", sl)
                    .put("pr", pr);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
