// Stand-in for the Tanx ad SDK's ITanxInteractionListener.
package com.alimm.tanx.core.ad.listener;

public interface ITanxInteractionListener {
}
