/*
 * Carries a MeetingResponseDAO from a successful meetings call to EventBus subscribers, holding
 * the reference it was given without copying it.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.MeetingResponseDAO;

public class UIThreadMeetingsResponseEvent implements Serializable {

  private static final long serialVersionUID = 4556418073342044076L;
  private MeetingResponseDAO response;

  public UIThreadMeetingsResponseEvent(MeetingResponseDAO response) {
    this.response = response;
  }

  public MeetingResponseDAO getResponse() {
    return response;
  }
}
