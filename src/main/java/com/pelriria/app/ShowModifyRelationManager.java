/*
 * Singleton event hub that relays friend-relationship changes (blacklisting, relationship type and
 * remark edits) to every registered ModifyListener in registration order.
 */
package com.pelriria.app;

import java.util.ArrayList;
import java.util.List;

public class ShowModifyRelationManager {

    public interface ModifyListener{
        void addBlacklist(String uid,boolean isBack);

        void modifyRelationShip(String uid,int outType);

        void modifyRemark(String uid,String newRemark);
    }

    private static ShowModifyRelationManager manager;

    /**
     * addListener doesn't check for duplicates, so a listener added twice is called twice.
     * Dispatch uses for-each iterators, so a listener that adds or removes listeners during a
     * callback triggers ConcurrentModificationException.
     */
    private List<ModifyListener> listeners=new ArrayList<>();

    /**
     * Created on the first call and reused afterwards.
     */
    public static ShowModifyRelationManager getInstance(){
        if(null==manager){
            manager=new ShowModifyRelationManager();
        }
        return manager;
    }

    public void addListener(ModifyListener listener){
        listeners.add(listener);
    }

    public void removeListener(ModifyListener listener){
        listeners.remove(listener);
    }

    public void modifyBackList(String friend_uid,boolean isBack){
        for(ModifyListener listener:listeners){
            if(null!=listener){
                listener.addBlacklist(friend_uid,isBack);
            }
        }
    }

    public void modifyRelationShip(String friend_uid,int relationType){
        for(ModifyListener listener:listeners){
            if(null!=listener){
                listener.modifyRelationShip(friend_uid,relationType);
            }
        }
    }

    /**
     * 修改好友备注
     * @param targetUid
     * @param newRemark
     */
    public void modifyRemark(String targetUid,String newRemark){
        for(ModifyListener listener:listeners){
            if(null!=listener){
                listener.modifyRemark(targetUid,newRemark);
            }
        }
    }
}
