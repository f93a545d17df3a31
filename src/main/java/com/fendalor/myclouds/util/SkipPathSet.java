package com.fendalor.myclouds.util;

import java.util.Arrays;
import java.util.HashSet;

/**
 * FileFilter.skipList: the document MIME types, read by FileCategoryHelper.categoryOf.
 */
class SkipPathSet extends HashSet {
    SkipPathSet() {
        super(Arrays.asList(MimeTypes.docMimeTypes));
    }
}
