/*
 * Holds one feed entry as strings, a category list and a letter avatar. Setters fill the fields
 * one at a time and getters hand them back unchanged. Every field except the category list stays
 * null until its setter runs.
 */
package com.lansator.leali.parser;

import com.lansator.leali.widget.LetterAvatar;

import java.util.ArrayList;

public class Item {

    private String title;
    private String link;
    private String pubdate;
    private String author;
    /**
     * Starts as an empty list rather than null, so addCategory can append right away.
     */
    private ArrayList <String> categories = new ArrayList<String>();
    private String description;
    private String imgLink;
    private LetterAvatar mAvatar;

    public void setTitle(String newTitle){
        this.title = newTitle;
    }

    public void setLink(String newLink){
        this.link = newLink;
    }

    public void setDate(String date){
        this.pubdate = date;
    }

    public void setAuthor(String newAuthor){
        this.author = newAuthor;
    }

    /**
     * Appends with no duplicate check, so adding "news" twice stores it twice, in insertion order.
     */
    public void addCategory(String category){
        this.categories.add(category);
    }

    public void setDescription(String newDescription){
        this.description = newDescription;
    }

    public void setImageLink (String imageLink){
        this.imgLink = imageLink;
    }

    public void setAvatar(LetterAvatar avatar){
        this.mAvatar = avatar;
    }

    public String getTitle(){
        return this.title;
    }

    public String getLink(){
        return this.link;
    }

    public String getDate(){
        return this.pubdate;
    }

    public String getAuthor(){
        return this.author;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this item's
     * categories.
     */
    public ArrayList<String> getCategories(){
        return this.categories;
    }

    public String getDescription(){
        return this.description;
    }

    public String getImageLink (){
        return this.imgLink;
    }

    public LetterAvatar getAvatar(){
        return this.mAvatar;
    }
}
