/*
 * Hands out DefaultDeferredManager instances cached by number. Any num up to MAX, including zero
 * and negative values, maps to one shared manager, while a larger number gets a fresh, uncached
 * manager on every call. For example, getInstance(3) twice returns the same object, but
 * getInstance(6) twice returns two different ones.
 */
package com.syrifen.cloudcard.ui.util;

import android.util.SparseArray;

import org.jdeferred.impl.DefaultDeferredManager;

public class MyDeferredManager extends DefaultDeferredManager {

    private static SparseArray<MyDeferredManager> managerSparseArray = new SparseArray<>();

    private static int MAX = 5;

    public static MyDeferredManager getInstance(int num){
        MyDeferredManager managerIns;
        if(num>MAX){
           managerIns = new MyDeferredManager();
        }else {
            managerIns = managerSparseArray.get(num);
            if(managerIns==null){
                managerIns =  new MyDeferredManager();
                managerSparseArray.put(num,managerIns);
            }
        }
        return managerIns;
    }

}
