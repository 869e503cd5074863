/*
 * Holds one shopping list entry: its ID, the ID of its list, a finished flag, the item name and
 * the quantity text, plus a display-only edit flag. The adapter treats ID 0 as not yet inserted
 * and Finished equal to 1 as done.
 */
package com.ralvario.myshoppingassistent.Classes;

public class ShoppingListItems {
    public int getShoppingList() {
        return ShoppingList;
    }

    public void setShoppingList(int shoppingList) {
        ShoppingList = shoppingList;
    }

    int ID;
    int ShoppingList;
    /**
     * Stored as an int; the adapter toggles it between 0 and 1.
     */
    int Finished;

    public int getFinished() {
        return Finished;
    }

    String Item;
    String QuantityAndUnit;
    /**
     * Not passed in any request the adapter builds; it only picks which row layout is shown.
     */
    boolean editMode;

    public void setID(int ID){
        this.ID=ID;
    }
    public int getID(){
        return ID;
    }

    public String getItem(){return Item;}
    public void setFinished(int finished){Finished=finished;}
    public void setItem(String item){Item = item;}

    public boolean isEditMode() {
        return editMode;
    }
    public String getQuantityAndUnit() {
        return QuantityAndUnit;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public void setQuantityAndUnit(String quantityAndUnit) {
        QuantityAndUnit = quantityAndUnit;
    }
}
