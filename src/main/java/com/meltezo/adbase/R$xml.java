/*
 * Holds int identifiers for XML resources, one public static int field per entry, read by name.
 */
package com.meltezo.adbase;

public final class R$xml {
    public static int bd_file_paths = 2132148226;

    public static int file_paths = 2132148228;

    public static int fileprovider_paths = 2132148230;

    public static int gdt_file_path = 2132148231;

    public static int keep = 2132148232;

    public static int meishu_file_path = 2132148234;

    public static int network_security_config = 2132148236;

    public static int ow_file_paths = 2132148238;

    public static int provider_paths = 2132148239;

    public static int sigmob_provider_paths = 2132148240;

    public static int wfilepaths = 2132148243;

    /**
     * The private constructor keeps the class from being created, so only its static fields are
     * used.
     */
    private R$xml() {
    }
}
