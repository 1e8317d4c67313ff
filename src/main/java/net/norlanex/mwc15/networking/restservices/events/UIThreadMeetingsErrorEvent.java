/*
 * Carries the BonaErrorDAO from a failed meetings call to EventBus subscribers; the getter returns
 * the same instance given to the constructor.
 */
package net.norlanex.mwc15.networking.restservices.events;

import java.io.Serializable;

import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;

public class UIThreadMeetingsErrorEvent implements Serializable {

  private static final long serialVersionUID = 4556418073342044076L;
  private BonaErrorDAO response;

  public UIThreadMeetingsErrorEvent(BonaErrorDAO response) {
    this.response = response;
  }

  public BonaErrorDAO getResponse() {
    return response;
  }
}
