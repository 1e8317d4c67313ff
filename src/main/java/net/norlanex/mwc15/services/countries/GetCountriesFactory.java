/*
 * Lazily creates one shared GetCountriesService, instantiating the implementation named in
 * className by reflection on the first request.
 */
package net.norlanex.mwc15.services.countries;

public class GetCountriesFactory {

    private static final String className = "net.norlanex.mwc15.servicesimplementations.country.implementations.GetCountriesServiceImpl";
    private static volatile GetCountriesService instance;
    private final static Object syncObject = new Object();


    public static GetCountriesService getInstance() throws Exception{
        // Fast path without locking; volatile on instance means a reader here only ever sees an
        // object whose constructor has finished.
        if(instance != null){
            return instance;
        } else {
            synchronized (syncObject) {
                if(instance != null){
                    return instance;
                } else {
                    // Any load, instantiation or cast failure propagates before the assignment, so
                    // instance stays null and a later call retries.
                    instance = (GetCountriesService) Class.forName(className).newInstance();
                    return instance;
                }
            }
        }
    }

 }
