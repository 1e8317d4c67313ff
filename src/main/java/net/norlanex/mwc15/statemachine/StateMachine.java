/*
 * Lazily created singleton that reports the conference's event-day status and whether the user is
 * signed, taking the first from EventDaysHelper and deriving the second from UserInfo.
 */
package net.norlanex.mwc15.statemachine;

import android.content.Context;

import net.norlanex.mwc15.servicesimplementations.eventDay.implementations.EventDaysHelper;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class StateMachine{

    private static StateMachine stateMachine;


    public synchronized static StateMachine getInstance(){
        if(stateMachine==null){
            stateMachine=new StateMachine();
        }
        return stateMachine;
    }

    public synchronized States.StateEvent getMWCState(Context context){
        return EventDaysHelper.getEventStatus(context);
    }

    public synchronized States.StateSigned getSignedState(){
        UserInfo userInfo=UserInfo.getInstance();
        // Any non-null registration status counts as SIGNED, whatever its value.
        return userInfo.getRegStatus()!= null?States.StateSigned.SIGNED:States.StateSigned.NOT_SIGNED;
    }
}
