/*
 * Classifies file names by extension with case-insensitive regexes. Each is-method lowercases the
 * name and asks whether its pattern finds the extension at the very end. The checks are
 * independent of each other, so callers choose the order in which they ask.
 */
package com.fendalor.myclouds.util;

import java.util.regex.Pattern;

public class FileTypes {

    private static Pattern imagePattern = Pattern
            .compile("(?i).+?\\.(JPEG|jpeg|JPG|jpg|GIF|gif|BMP|bmp|PNG|png)$");
    private static Pattern audioPattern = Pattern
            .compile("(?i).+?\\.(FLAC|flac|APE|ape)$");
    private static Pattern textPattern = Pattern
            .compile("(?i).+?\\.(TXT|txt|RTF|rtf|EPUB|epub|MOBI|mobi)$");
    /**
     * .+? needs at least one character before the dot, so a.pdf matches but a name of just .pdf
     * does not; the $ anchor ties the match to the end, so x.pdf.txt is text, not PDF.
     */
    private static Pattern pdfPattern = Pattern.compile("(?i).+?\\.(PDF|pdf)$");
    private static Pattern vcfPattern = Pattern.compile("(?i).+?\\.(VCF|vcf)$");
    private static Pattern apkPattern = Pattern.compile("(?i).+?\\.(APK|apk)$");
    private static Pattern officePattern = Pattern
            .compile("(?i).+?\\.(DOC|doc|DOCX|docx|DOT|dot|XLS|xls|XLSX|xlsx|XLT|xlt|PPT|ppt|PPTX|pptx|POT|pot|PPS|pps)$");

    private static Pattern dbPattern = Pattern.compile("(?i).+?\\.(DB|db)$");

    private static Pattern subtitlePattern = Pattern
            .compile("(?i).+?\\.(SUB|sub|TTXT|ttxt|SSA|ssa|ASS|ass|SRT|srt)$");

    public static boolean isSubtitle(String name) {
        // For example, Movie.SRT lowercases to movie.srt and matches.
        return subtitlePattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isApk(String name) {
        return apkPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isDatabase(String name) {
        return dbPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isVcard(String name) {
        return vcfPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isAudio(String name) {
        return audioPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isText(String name) {
        return textPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isPdf(String name) {
        return pdfPattern.matcher(name.toLowerCase()).find();
    }

    public static boolean isOffice(String name) {
        return officePattern.matcher(name.toLowerCase()).find();
    }

}
