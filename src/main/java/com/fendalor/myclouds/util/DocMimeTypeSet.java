package com.fendalor.myclouds.util;

import java.util.Arrays;
import java.util.HashSet;

/**
 * FileFilter.docMimeTypeSet: the document MIME types, read by FileCategoryHelper.categoryOf.
 */
class DocMimeTypeSet extends HashSet {
    DocMimeTypeSet() {
        super(Arrays.asList(MimeTypes.docMimeTypes));
    }
}
