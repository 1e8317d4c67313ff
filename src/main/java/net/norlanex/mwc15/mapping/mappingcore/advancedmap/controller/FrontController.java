package net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller;

import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.business.ConfigurationBO;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.business.WaitingTimesBO;

/**
 * Request broker of the map area: holds the business objects of the waiting times and of the
 * app's stored settings, shared by every caller.
 */
public class FrontController {

    protected static FrontController instance = new FrontController();
    protected WaitingTimesBO waitingTimesBO = null;
    protected ConfigurationBO configurationBO = null;

    public static FrontController getInstance() {
        return instance;
    }

    public FrontController() {
        waitingTimesBO = new WaitingTimesBO();
        configurationBO = new ConfigurationBO();
    }

    public WaitingTimesBO getWaitingTimesBO() {
        return waitingTimesBO;
    }

    public ConfigurationBO getConfigurationBO() {
        return configurationBO;
    }
}
