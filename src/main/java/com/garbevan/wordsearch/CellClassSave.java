/*
 * Holds one cell's saved fields; the constructor takes value, open-one and full show in the order
 * GetForSave writes them.
 */
package com.garbevan.wordsearch;

public class CellClassSave {
    public Integer cellValue;
    public Boolean isFullShow;
    public Boolean isOpenOne;
    public CellClassSave(int _cv, Boolean _io, Boolean _if){
        cellValue = _cv;
        isOpenOne = _io;
        isFullShow = _if;
    }
}
