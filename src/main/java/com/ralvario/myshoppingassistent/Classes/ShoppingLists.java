/*
 * Holds a shopping list's ID and name plus two display flags, ItemsShown and SelectionChange, both
 * false at creation; the accessors only assign and return.
 */
package com.ralvario.myshoppingassistent.Classes;

public class ShoppingLists {


    /**
     * There is no constructor, so ID is 0 and Name is null until set.
     */
    int ID;
    String Name;
    boolean ItemsShown=false;
    boolean SelectionChange=false;

    public boolean isSelectionChange() {
        return SelectionChange;
    }

    public void setSelectionChange(boolean selectionChange) {
        SelectionChange = selectionChange;
    }

    public boolean isItemsShown() {
        return ItemsShown;
    }

    public void setItemsShown(boolean itemsShown) {
        ItemsShown = itemsShown;
    }

    public int getID(){
        return ID;
    }

    public String getName() { return Name; }

    public void setID(int ID){
        this.ID=ID;
    }

    public void setName(String name){
        this.Name=name;
    }




}
