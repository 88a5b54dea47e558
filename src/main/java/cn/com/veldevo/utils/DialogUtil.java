/*
 * Declares two click-listener interfaces, one with ok only and one with ok and cancel, each
 * receiving the AlertDialog. Both static methods simply return the SuperProgress that
 * SuperProgress.builderDialog creates.
 */
package cn.com.veldevo.utils;

import android.app.AlertDialog;
import android.content.Context;

import cn.com.veldevo.view.SuperProgress;

public class DialogUtil {
    //确认框口
    public static abstract interface IClickListener{
        public abstract void ok(AlertDialog dialog);
    }
    /**
     * 提示框
     */
    
    public static abstract interface IDialogClickListener{
       
        public abstract void ok(AlertDialog dialog);
        public abstract void cancel(AlertDialog dialog);
    }
    /** 显示进度框 **/
    public static SuperProgress showProgress(Context context){
        SuperProgress builderDialog = SuperProgress.builderDialog(context);
        return builderDialog;
    }
    /**
     * Same as showProgress, except that the isShow flag is passed on to builderDialog.
     */
    public static SuperProgress showProgressForIsShow(Context context,boolean isShow){
        SuperProgress builderDialog = SuperProgress.builderDialog(context,isShow);
        return builderDialog;
    }
}
