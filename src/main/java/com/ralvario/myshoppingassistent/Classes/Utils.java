/*
 * App-wide static state: the current user, several lists and two counters, created once when the
 * class loads and then changed in place by whatever code uses them.
 */
package com.ralvario.myshoppingassistent.Classes;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    public static User user = new User();
    public static List<ShoppingListRow> shoppingListRows = new ArrayList<>();
    public static List<ShoppingLists> shoppingLists = new ArrayList<>();
    public static List<String> items = new ArrayList<>();
    public static List<ShoppingListItems> shoppingListItems = new ArrayList<>();
    public static List<Items> exampleListRows = new ArrayList<>();
    public static int adCount=0;
    /**
     * Has no initializer, so it starts at 0.
     */
    public static int selectedList;
}
