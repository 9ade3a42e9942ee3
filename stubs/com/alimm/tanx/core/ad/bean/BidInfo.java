// Stand-in for the Tanx ad SDK's BidInfo: the creative's details. The stand-in's ads carry no creative,
// so there is no template config and no advertiser logo.
package com.alimm.tanx.core.ad.bean;

public class BidInfo {
    private TemplateConf templateConf;
    private String advLogo;

    public static class TemplateConf {
        private String actionText;

        public String getActionText() {
            return actionText;
        }
    }

    public TemplateConf getTemplateConf() {
        return templateConf;
    }

    public String getAdvLogo() {
        return advLogo;
    }
}
