/*
 * Holds a user record: an id for each login, name, password, photo and one level number per
 * language.
 */
package com.garbevan.wordsearch.dbClasses;

public class UsersWordSearch {

    public int id;
    public String facebook_id;
    public Integer vk_id;
    public String name;
    public String password;
    public String photo;
    public int level_en;
    public int level_ru;
    public int level_de;
    public int level_fr;
    public int level_pt;
    public int level_es;

}
