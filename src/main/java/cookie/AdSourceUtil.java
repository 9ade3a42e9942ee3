/*
 * Maps a numeric ad type to identifiers for its ad network by testing the leading digits of its
 * decimal string, partly through AdTypes helpers. Each method walks an if/else chain in which the
 * first match wins, and returns a fixed default when nothing matches. A null adType becomes the
 * text "null", which matches none of the literal prefixes. The four methods differ in result type,
 * default and the prefixes they list, so one type can be recognized by one mapping and not by
 * another.
 */
package cookie;


/**
 * 工具类
 */

public abstract class AdSourceUtil {

    /**
     * Returns 1, 2 or 3 for the three families tested; every other type keeps the default of 10.
     */
    public static Integer getSourceCode(Integer adType) {
        String adTypeStr = adType + "";
        Integer sourceCode = 10;
        // A prefix test on the decimal text: 101523 starts with 1015 and yields 1, as does any
        // type that AdTypes.isCsjPrefix accepts.
        if (adTypeStr.startsWith("1015") || AdTypes.isCsjPrefix(adTypeStr)) {
            //1 头条
            sourceCode = 1;
        } else if (adTypeStr.startsWith("1008") || AdTypes.isGdtAdm(adTypeStr)) {
            //2 广点通
            sourceCode = 2;
        } else if (adTypeStr.startsWith("1018") || AdTypes.isKsType(adTypeStr)) {
            //3 快手
            sourceCode = 3;
        } else if (adTypeStr.startsWith("1093")) {
        } else if (adTypeStr.startsWith("1095")) {

        }
        return sourceCode;
    }

    /**
     * 1083 and 1014 count as "tt" here, and 1101 and 1289 as "baidu". getSourceLabel uses
     * AdTypes.isBaiduType for "baidu" instead.
     */
    public static String getSourceAlias(Integer adType) {
        // The default is "unknown". The 1301 and 1400 checks are written as String.valueOf calls
        // but behave exactly like the literal prefixes.
        String adTypeStr = adType + "";
        String sourceAlias = "unknown";
        if (adTypeStr.startsWith("1015") || adTypeStr.startsWith("1083")
                || adTypeStr.startsWith("1014") || AdTypes.isCsjPrefix(adTypeStr)) {
            //头条
            sourceAlias = "tt";
        } else if (adTypeStr.startsWith("1008") || adTypeStr.startsWith("1057")
                || AdTypes.isGdtAdm(adTypeStr)) {
            //广点通
            sourceAlias = "gdt";
        } else if (adTypeStr.startsWith("1018") || AdTypes.isKsType(adTypeStr)) {
            //快手
            sourceAlias = "ks";
        } else if (adTypeStr.startsWith("1093")) {
            sourceAlias = "op";
        } else if (adTypeStr.startsWith("1095")) {
            sourceAlias = "vv";
        } else if (adTypeStr.startsWith("1099") || adTypeStr.startsWith("1101")
                || adTypeStr.startsWith("1289")) {
            //百度
            sourceAlias = "baidu";
        } else if (adTypeStr.startsWith("1104")) {
            sourceAlias = "ali";
        } else if (adTypeStr.startsWith(String.valueOf(1301))) {
            // DIY锁屏广告
            sourceAlias = "diy_lock";
        } else if (adTypeStr.startsWith(String.valueOf(1400))) {
            sourceAlias = "taku";
        }
        return sourceAlias;
    }

    /**
     * The default is "1001", which the 1093, 1095 and 1104 branches also return, so those types
     * cannot be told apart from unknown ones in the result.
     */
    public static String getSourceId(Integer adType) {
        String adTypeStr = adType + "";
        String reqSource = "1001";
        if (adTypeStr.startsWith("1015") || adTypeStr.startsWith("1083")
                || adTypeStr.startsWith("1014") || AdTypes.isCsjPrefix(adTypeStr)) {
            //头条
            reqSource = "2";
        } else if (adTypeStr.startsWith("1008") || adTypeStr.startsWith("1057")
                || AdTypes.isGdtAdm(adTypeStr)) {
            //广点通
            reqSource = "3";
        } else if (adTypeStr.startsWith("1094")) {
            // Checked ahead of the 1018/isKsType branch, so it wins whenever both would match.
            reqSource = "1";
        } else if (adTypeStr.startsWith("1018") || AdTypes.isKsType(adTypeStr)) {
            //快手
            reqSource = "4";
        } else if (adTypeStr.startsWith("1093") || adTypeStr.startsWith("1095")) {
            reqSource = "1001";
        } else if (adTypeStr.startsWith("1099") || adTypeStr.startsWith("1101")
                || adTypeStr.startsWith("1289")) {
            //百度
            reqSource = "5";
        } else if (adTypeStr.startsWith("1104")) {
            //阿里
            reqSource = "1001";
        }
        return reqSource;
    }

    /**
     * Follows the same branch order as getSourceAlias but gives full network names for the first
     * three families. It drops the 1083, 1014 and 1057 prefixes and returns an empty string by
     * default.
     */
    public static String getSourceLabel(Integer adType) {
        String adTypeStr = adType + "";
        String sourceAlias = "";
        if (adTypeStr.startsWith("1015") || AdTypes.isCsjPrefix(adTypeStr)) {
            sourceAlias = "chuanshanjia";
        } else if (adTypeStr.startsWith("1008") || AdTypes.isGdtAdm(adTypeStr)) {
            sourceAlias = "guangdiantong";
        } else if (adTypeStr.startsWith("1018") || AdTypes.isKsType(adTypeStr)) {
            sourceAlias = "kuaishou";
        } else if (adTypeStr.startsWith("1093")) {
            sourceAlias = "op";
        } else if (adTypeStr.startsWith("1095")) {
            sourceAlias = "vv";
        } else if (adTypeStr.startsWith("1099") || AdTypes.isBaiduType(adTypeStr)) {
            sourceAlias = "baidu";
        } else if (adTypeStr.startsWith("1104")) {
            sourceAlias = "ali";
        } else if (adTypeStr.startsWith(String.valueOf(1301))) {
            // DIY锁屏广告
            sourceAlias = "diy_lock";
        } else if (adTypeStr.startsWith(String.valueOf(1400))) {
            sourceAlias = "taku";
        }
        return sourceAlias;
    }

}
