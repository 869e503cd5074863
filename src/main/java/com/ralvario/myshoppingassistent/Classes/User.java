/*
 * Holds a user's ID and name through plain accessors; ID is 0 and Name is null until set.
 */
package com.ralvario.myshoppingassistent.Classes;

public class User {

    int ID;
    String Name;

    public void setName(String name){
        Name=name;
    }

    public int getID(){
        return ID;
    }

    public String getName(){
        return Name;
    }

    public void setID(int ID){
        this.ID=ID;
    }
}
