/*
 * Carries a language code and a package name for a promo request.
 */
package com.garbevan.wordsearch.dbClasses;

public class AndroidPromoInfo {
    public int lang;
    public String package_name;

}
