/*
 * Passes group-chat events (a member leaving, a remark or name change, history being cleared, a
 * member count change) to every registered GroupListener, in the order the listeners were added.
 * The calls run synchronously on the caller's thread. Listeners stay registered in the lazily
 * created singleton until removeListener is called.
 */
package com.pelriria.app;

import java.util.ArrayList;
import java.util.List;

public class GroupChatManager {
    private List<GroupListener> listeners = new ArrayList<GroupListener>();

    private static GroupChatManager manager ;

    public static GroupChatManager getInstance(){
        if(manager == null){
            manager = new GroupChatManager();
        }
        return manager ;
    }
    public void addListener(GroupListener listener){
        // Null is accepted but skipped at dispatch, and a listener added twice is notified twice.
        listeners.add(listener);
    }

   public void removeListener(GroupListener listener){
        listeners.remove(listener);
    }

    public void eixtGroup(String uid ,String groupId){
        // The loop walks the live list, so a listener must not add or remove listeners from inside
        // a callback.
        for (GroupListener listener :listeners){
            if(listener!=null){
                listener.eixtGroup(uid,groupId);
            }
        }
    }
    public void modifyGroupRemark(String uid ,String groupId,String remark){
        for (GroupListener listener :listeners){
            if(listener!=null){
                listener.modifyGroupRemark(uid,groupId,remark);
            }
        }
    }
    public void modifyGroupName(String uid ,String groupId,String newName){
        for (GroupListener listener :listeners){
            if(listener!=null){
                listener.modifyGroupName(uid,groupId,newName);
            }
        }
    }

    public void clearChatMessage(String groupId){
        for (GroupListener listener :listeners){
            if(listener!=null){
                listener.clearChatMessage(groupId);
            }
        }

    }

    public void groupMenberChange(String groupId,int number){
        for (GroupListener listener :listeners){
            if(listener!=null){
                listener.groupMenberChange(groupId,number);
            }
        }
    }

    /**
     * Implementers must handle all five events, even the ones they ignore.
     */
    public interface GroupListener {

        void eixtGroup(String uid ,String groupId);
        void modifyGroupRemark(String uid ,String groupId,String remark);
        void modifyGroupName(String uid ,String groupId,String newName);
        void clearChatMessage(String groupId);
        void groupMenberChange(String groupId,int number);

    }
}
