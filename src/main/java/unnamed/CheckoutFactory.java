/*
 * Holds the one shared factory that creates Checkout objects; getInstance returns null until
 * setInstance installs one.
 */
package unnamed;

public abstract class CheckoutFactory
{
    private static CheckoutFactory instance;
    public abstract Checkout createCheckout();

    /**
     * @uml.property  name="instance"
     */
    static public CheckoutFactory getInstance()
    {
        return instance;
    }

    /**
     * @uml.property  name="instance"
     */
    static public void setInstance(CheckoutFactory factory)
    {
        instance=factory;
    }



}
