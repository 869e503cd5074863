/*
 * Groups two ShoppingLists under one ID with plain accessors; both lists stay null until their
 * setters are called.
 */
package com.ralvario.myshoppingassistent.Classes;

public class ShoppingListRow {

    int ID;
    ShoppingLists list1;
    ShoppingLists list2;

    public void setID(int ID){
        this.ID=ID;
    }



    public int getID(){
        return ID;
    }
    public ShoppingLists getList1(){
        return list1;
    }
    public ShoppingLists getList2(){
        return list2;
    }


    public void setList1(ShoppingLists list1){
        this.list1=list1;
    }
    public void setList2(ShoppingLists list2){
        this.list2=list2;
    }
}
