/*
 * Holds one grid cell's value and its two reveal flags, and maps them to a drawable, a text color
 * and a save string, with open-one taking precedence over full show.
 */
package com.garbevan.wordsearch;

public class CellClass {
    public Integer cellValue;
    public Boolean isFullShow;
    public Boolean isOpenOne;
    public int stateForFullWordLifeline;
    
    public CellClass(Integer _cellValue, int _st){
        cellValue = _cellValue;
        isFullShow = isOpenOne = false;
        stateForFullWordLifeline=_st;
    }
    public int GetState(){
        if (isOpenOne) return R.drawable.sixter_openone;
        if (isFullShow) return stateForFullWordLifeline;
        return R.drawable.sixter;
    }
    public int GetColor(){
        return (isOpenOne || isFullShow) ? R.color.white : R.color.brown_text_color;
    }
    public String GetForSave(){
        // Value 7 with open-one true and full show false gives "7,true,false".
        return cellValue +","+isOpenOne+","+isFullShow;
    }

}
