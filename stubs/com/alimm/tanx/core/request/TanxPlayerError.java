// Stand-in for the Tanx ad SDK's TanxPlayerError: a video player error (no video plays here).
package com.alimm.tanx.core.request;

public class TanxPlayerError {
}
