/*
 * Maps an ad category number to group 1, 2 or 3, or to 0 if it is in none of them, after cutting
 * the number to its first four characters.
 */
package decode;

import java.util.Arrays;

public abstract class CategoryCodes {
    public static Integer[] groupOne = {1067, 1068};

    public static Integer[] groupTwo = {1002, 1014, 1007, 1011, 1021, 1057, 1059, 1064};

    public static Integer[] groupThree = {1061, 1062, 1069, 1066, 1073, 1061, 1062};

    public static int getCategory(int adCategory) {
        Integer code = truncate(adCategory);
        if (Arrays.asList(groupOne).contains(code)) {
            return 1;
        }
        if (Arrays.asList(groupTwo).contains(code)) {
            return 2;
        }
        if (Arrays.asList(groupThree).contains(code)) {
            return 3;
        }
        return 0;
    }

    /**
     * Numbers with more than four characters keep only the first four. Example: 10671234 becomes
     * 1067, which is in group 1. A minus sign counts as a character, so -1067 becomes -106.
     */
    public static Integer truncate(int code) {
        String str = String.valueOf(code);
        if (str.isEmpty()) {
            return 0;
        }
        if (str.length() <= 4) {
            return code;
        }
        return Integer.parseInt(str.substring(0, 4));
    }
}
