package com.peltetra.framework.cmd;

/**
 * Where every SDK result goes: the command that asked, the plugin's code as a decimal string, its info.
 */
public interface PlatformListener {
    /**
     * code is "0" for success and "-1" when a command is unsupported or its function fails.
     */
    void callback(String cmd, String code, String info);
}
