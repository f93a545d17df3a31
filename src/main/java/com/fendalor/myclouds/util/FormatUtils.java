/*
 * Static string helpers. They turn byte counts into sizes with units, fractions into whole
 * percents and timestamps into the device's date and time format, and they split or join file
 * names and slash paths. Two DecimalFormat instances are held in static fields and reused by every
 * call. The name and path helpers work only on the strings they are given and never touch the file
 * system.
 */
package com.fendalor.myclouds.util;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 格式化工具类
 * <p>
 * 只提供静态方法，供外部使用
 */
public class FormatUtils {

    static final DecimalFormat sizeFormat = new DecimalFormat("#0.00");
    /**
     * The % suffix multiplies by 100 and rounds to a whole number half-even: 0.5 gives 50% and
     * 0.125 gives 12%.
     */
    static final DecimalFormat percentFormat = new DecimalFormat("##%");

    /**
     * 格式化百分比
     */
    public static String formatPercent(double percent) {
        return percentFormat.format(percent);
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        // Each band divides by its unit and keeps two decimals: 1536 gives 1.50K and 1023 gives
        // 1023.00B; negative sizes fall into the B band.
        if (size < 1024) {
            return sizeFormat.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return sizeFormat.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return sizeFormat.format((double) size / (1024 * 1024)) + "M";
        } else {
            return sizeFormat.format((double) size / (1024 * 1024 * 1024))
                    + "G";
        }
    }

    /**
     * 格式化文件大小(KB)
     */
    public static String formatKilobytes(long sizeKB) {
        // For example, 2048 KB becomes 2097152 bytes and formats as 2.00M.
        return formatSize(sizeKB * 1024);
    }

    /**
     * 格式比率
     *
     * @param part 部分数
     * @param all  总数
     * @return 1/2=50%
     */
    public static String formatRatio(long part, long all) {
        //不能使用整数，1 / 2 = 0
        return formatPercent(part * 1.0 / all);
    }

    /**
     * 格式化日期字符串
     */
    public static String formatDateTime(Context context, long date) {
        // Both formats come from the device's locale and user settings and are joined with one
        // space.
        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(context);
        Date dateObj = new Date(date);
        return dateFormat.format(dateObj) + " " + timeFormat.format(dateObj);
    }

    /**
     * 格式化常见的 bytes 字样
     *
     * <ul>
     * <li>1024 => 1.0 KB</li>
     * <li>1024*1024 => 1.0 MB</li>
     * </ul>
     */
    public static String formatBytes(long size) {
        // Values above 100 in the MB or KB band drop their decimals: 150 MiB gives 150 MB, 5.5 MiB
        // gives 5.5 MB, and exactly 100 MiB keeps 100.0 MB. String.format uses the default locale,
        // so the decimal mark can be a comma.
        long kb = 1024;
        long mb = 1024 * 1024;
        long gb = 1024 * 1024 * 1024;
        String text;
        if (size >= gb) {
            float d = (float) size / gb;
            text = String.format("%.1f GB", d);
        } else if (size >= mb) {
            float d = (float) size / mb;
            if (d > 100.0F) {
                text = String.format("%.0f MB", d);
            } else {
                text = String.format("%.1f MB", d);
            }
        } else if (size >= kb) {
            float d = (float) size / kb;
            if (d > 100.0F) {
                text = String.format("%.0f KB", d);
            } else {
                text = String.format("%.1f KB", d);
            }
        } else {
            text = String.format("%d B", size);
        }
        return text;
    }

    /**
     * 获取文件名称的基本名
     *
     * <ul>
     * <li>abc.txt => abc</li>
     * <li>abc.png => abc</li>
     * <li>abc => ""</li>
     * </ul>
     */
    public static String getBaseName(String name) {
        // The last dot decides: a.b.txt gives a.b, and .bashrc gives an empty string.
        int lastDot = name.lastIndexOf('.');
        if (lastDot != -1) {
            return name.substring(0, lastDot);
        }
        return "";
    }

    /**
     * 返回文件扩展名
     *
     * <ul>
     * <li>abc.txt => txt</li>
     * <li>abc.png => png</li>
     * </ul>
     */
    public static String getExtension(String name) {
        String extension = "";
        // archive.tar.gz gives gz, and abc. gives an empty string.
        int lastDot = name.lastIndexOf('.');
        if (lastDot != -1) {
            extension = name.substring(lastDot + 1, name.length());
        }
        return extension;
    }

    /**
     * 返回文件名称
     *
     * <ul>
     * <li>/abc/123.txt => 123.txt</li>
     * <li>/abc/124.txt/ => ""</li>
     * </ul>
     */
    public static String getFileName(String path) {
        String name = "";
        // A name with no slash at all, such as 123.txt, gives an empty string.
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash != -1) {
            name = path.substring(lastSlash + 1);
        }
        return name;
    }

    /**
     * 返回父目录路径
     *
     * <ul>
     * <li>/abc/123.txt => /abc</li>
     * <li>/abc/ => ""</li>
     * <li>abc/=> "" </li>
     * </ul>
     */
    public static String getParentPath(String path) {
        // Only one trailing slash is removed: /a/b/ gives /a, and /abc gives an empty string
        // because its slash is at index 0.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String parent = "";
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash != -1) {
            parent = path.substring(0, lastSlash);
        }
        return parent;
    }

    /**
     * 拼接 uri 路径
     *
     * <ul>
     * <li>/dd/ => "abc" => /dd/abc"</li>
     * <li>/dd => "abc" => /dd/abc"</li>
     * </ul>
     */
    public static String joinPath(String path, String name) {
        // Only the end of path is checked, so /dd/ and /dd both join with abc to give /dd/abc.
        if (path.endsWith(File.separator)) {
            return path + name;
        }
        return path + File.separator + name;
    }

    /**
     * 获得URL编码（UTF-8）
     */
    public static String urlEncode(String s) {
        return encodeUrl(s, "UTF-8");
    }

    public static String encodeUrl(String s, String encoding) {
        try {
            // Form encoding turns a b&c into a+b%26c; for an unsupported encoding name the trace
            // is printed and the input comes back unchanged.
            return URLEncoder.encode(s, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

}
