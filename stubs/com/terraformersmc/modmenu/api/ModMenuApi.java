// Stand-in for Mod Menu's ModMenuApi: the `modmenu` entrypoint.
package com.terraformersmc.modmenu.api;

/** The {@code modmenu} entrypoint: what a mod's config button opens. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
