/*
 * Visitor helpers: choosing the content URI for each visitor table, converting expected visitors
 * into Visitor objects, and grouping visitor categories by fixed category names.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.net.Uri;

import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.visitor.ExpectedVisitorEntry;
import harsh.bralenia.database.visitor.RegularVisitorEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.List;

public class VisitorUtils {

    /**
     * A null type falls back to the general visitor table. A non-null id picks the single-item URI
     * and a null id picks the whole table's URI. For example, (EXPECTED, 5) gives
     * ExpectedVisitorEntry's item URI for 5.
     */
    public static Uri getUriFor(VisitorHelper.VisitorType visitorType,Long id) {
        Uri uri;
        if(visitorType == null) {
            visitorType = VisitorHelper.VisitorType.VISITOR;
        }
        if(id != null){
            switch (visitorType) {

                case REGULAR:
                    uri = RegularVisitorEntry.buildItemUri(id);
                    break;

                case EXPECTED:
                    uri = ExpectedVisitorEntry.buildItemUri(id);
                    break;

                default:
                    uri = VisitorEntry.buildVisitorItemUri(id);
                    break;
            }
        }else {
            switch (visitorType) {

                case REGULAR:
                    uri = RegularVisitorEntry.CONTENT_URI;
                    break;

                case EXPECTED:
                    uri = ExpectedVisitorEntry.CONTENT_URI;
                    break;

                default:
                    uri = VisitorEntry.buildVisitorUri();
                    break;
            }
        }
        return uri;
    }

    /**
     * Keeps the input order and converts each entry with toVisitor; an empty list gives an empty
     * result.
     */
    public static ArrayList<Visitor> getVisitorsFrom(List<ExpectedVisitor> data) {
        ArrayList<Visitor> visitors = new ArrayList<>();
        for(ExpectedVisitor visitor : data){
            visitors.add(visitor.toVisitor());
        }
        return visitors;
    }

    /**
     * True for every category other than Food, Cab, Delivery, Home Service and Home Services,
     * including null. Both spellings of home service are accepted.
     */
    public static boolean isExpectedVisitorMatchingNotSupported(String category){
        return !"Food".equals(category) &&
                !"Cab".equals(category) &&
                !"Delivery".equals(category) &&
                !"Home Service".equals(category) &&
                !"Home Services".equals(category);
    }

    /**
     * The same five categories as above plus Guest. Matching is exact and case-sensitive, and null
     * gives false.
     */
    public static boolean isFixedCategory(String category){
        return "Food".equals(category) ||
                "Cab".equals(category) ||
                "Delivery".equals(category) ||
                "Home Service".equals(category) ||
                "Home Services".equals(category) ||
                "Guest".equals(category);
    }
}
