/*
 * Lets Room store the visitor type enum by its constant name and read it back; a null type is
 * saved as VISITOR, so it reads back as VISITOR rather than null, and an unknown name makes
 * valueOf throw.
 */
package com.bralenia.addagatekeeper.helpers;

import androidx.room.TypeConverter;

import com.bralenia.addagatekeeper.visitor.VisitorHelper;

public class VisitorTypeConverter {

    @TypeConverter
    public static VisitorHelper.VisitorType toVisitorType(final String type) {
        return VisitorHelper.VisitorType.valueOf(type);
    }

    @TypeConverter
    public static String fromVisitorType(final VisitorHelper.VisitorType visitorType) {
        return visitorType == null ? VisitorHelper.VisitorType.VISITOR.toString() : visitorType.toString();
    }
}
