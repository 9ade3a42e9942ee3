// Stand-in for the vivo ad SDK's host-side plugin interface: a plain object that PluginLoader
// creates by reflection when no plugin is loaded.
package com.vivo.mobilead.adinterface;

public class PluginInterfaceImpl {
    public PluginInterfaceImpl() {
    }
}
