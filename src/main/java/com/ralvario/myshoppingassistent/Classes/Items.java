/*
 * A plain holder for an integer ID and three strings, with a getter and setter for each; no method
 * does more than assign or return.
 */
package com.ralvario.myshoppingassistent.Classes;

public class Items {

    /**
     * Fields are package-private, so other classes in this package can read or set them directly.
     */
    int ID;
    String item1;
    String item2;
    String item3;
    public String getItem3() {
        return item3;
    }
    public void setItem3 (String item3) {
        this.item3 = item3;
    }

    public int getID(){
        return ID;
    }
    public String getItem1(){
        return item1;
    }
    public String getItem2(){
        return item2;
    }
    public void setID(int ID){
        this.ID=ID;
    }
    public void setItem1(String item){
        item1=item;
    }
    public void setItem2(String item){
        item2=item;
    }
}
