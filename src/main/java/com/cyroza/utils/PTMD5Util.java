package com.cyroza.utils;

import com.peltetra.framework.ToolUtil;

public class PTMD5Util {
    public static String md5(String source) {
        // Delegates to ToolUtil.md5; the output format is that helper's.
        return ToolUtil.md5(source);
    }
}
