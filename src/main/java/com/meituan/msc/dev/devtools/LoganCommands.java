/*
 * Command group "logan" whose uploadLogan can switch Logan to beta first, then calls Logan.s with
 * today's date formatted as yyyy-MM-dd in the default locale and the synchronously fetched UUID,
 * and returns that UUID.
 */
package com.meituan.msc.dev.devtools;

import com.dianping.networklog.Logan;
import com.meituan.msc.dev.command.ArgumentName;
import com.meituan.msc.dev.command.Command;
import com.meituan.msc.dev.command.CommandGroup;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.uuid.GetUUID;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@CommandGroup(name = "logan")
public class LoganCommands {
    @Command
    public static String uploadLogan(@ArgumentName("bata") Boolean bata) {
        // A null or false argument leaves the beta setting as it was; this command never sets it
        // back to false.
        if (bata != null && bata) {
            Logan.setBeta(true);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String UUID = GetUUID.getInstance().getSyncUUID(AppContextHolder.getContext(), null);
        Logan.s(new String[]{today}, UUID, 1, null, null);
        return UUID;
    }
}
