package com.dortaro.moca.drivers.nao;

import com.telmeno.naomicroservice.lib.NaoMicroService;

/**
 * The NAO micro service as this app runs it: the SDK's service, which its caller subclasses, bound
 * by NaoDriver.
 */
public class NaoService extends NaoMicroService {
}
