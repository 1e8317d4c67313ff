/*
 * Starts the local backend on a free port for each test, configures the engine and points its host
 * and base path at that port, then drives the engine's asynchronous IEngineFira calls. Each call
 * goes through await with an Answer as its callback, which records the outcome and the value.
 * Helpers chain these calls to pick a shop, load its menu, add products, post the basket and read
 * back past orders.
 */
package com.dorvitor.talmeria.core.fira.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import talmeria.core.engine.IEngineFira;
import talmeria.core.menu.Node;
import talmeria.core.menu.RetrieveMenuCallback;
import talmeria.core.order.Order;
import talmeria.core.order.ProcessAddProductCallback;
import talmeria.core.order.RetrieveOrdersCallback;
import talmeria.core.pay.ProcessConfirmPaymentCallback;
import talmeria.core.pay.ProcessPostCartCallback;
import talmeria.core.shops.ProcessSetShopCallback;
import talmeria.core.shops.RetrieveShopsCallback;
import talmeria.core.shops.Shop;
import testsupport.Idle;
import unnamed.AppConfig;

/**
 * The food-ordering engine as the SmartFood DAOs drive it (configure in live mode, then the
 * IEngineFira calls), against the food server stand-in of the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineFiraAndroidTest {

    private static final String USER = "anna.berg_at_example.com"; // the login anna.berg@example.com, as OrderDAO sends it

    private Backend backend;
    private int port;
    private IEngineFira engine;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the system pick a free port; the socket is then closed so the
        // backend can bind that port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        backend = Backend.start(port, "app", "app");
        configure();
    }

    /** Sets the engine up as DorviTorHandler.initialize does (the app does it again on each order call). */
    private void configure() {
        engine = new EngineFiraAndroidFactory().getMasterEngine();
        engine.configure(RuntimeEnvironment.getApplication(), false);
        // the settings name the backend's usual port; these tests run it on a free one
        AppConfig config = AppConfig.getInstance();
        // Checks that the configured host still names Backend.PORT, so the rewrites below cannot
        // silently leave the engine on the default port.
        assertEquals("http://localhost:" + Backend.PORT + "/food", config.getHost());
        // Matching ":port/" together with its slash replaces only the whole port number in the
        // URL.
        config.setHost(config.getHost().replace(":" + Backend.PORT + "/", ":" + port + "/"));
        config.setBasePath(config.getBasePath().replace(":" + Backend.PORT + "/", ":" + port + "/"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchShopsGivesTheMatchingShops() {
        List<?> all = await(new Answer() {
            void call() {
                engine.retrieveShops("", this);
            }
        }).value(List.class);
        List<?> found = await(new Answer() {
            void call() {
                engine.retrieveShops("pasta", this);
            }
        }).value(List.class);

        // An empty search string gives all eight shops, while "pasta" narrows the result to one.
        assertEquals(8, all.size());
        assertEquals(1, found.size());
        assertEquals("Pasta Bar", ((Shop) found.get(0)).name);
        assertEquals(true, ((Shop) found.get(0)).isWebOrder);
        // The earlier search leaves no filter behind for the next unfiltered call.
        assertEquals("all shops again after the search", 8, await(new Answer() {
            void call() {
                engine.retrieveShops("", this);
            }
        }).value(List.class).size());
    }

    @Test
    public void postedBasketBecomesAnUnpaidOrderOfTheUser() {
        // ids holds orderId and then historyId, in the order onPostCartOK stores them.
        int[] ids = postBasket(1, 1001, 1001, 1102); // two Classic burgers (850) and a Cola (300)

        Order order = pastOrder(ids[0]);
        assertEquals(ids[1], order.historyId);
        assertEquals(0, order.statusCode);
        // 2 × 850 + 300 = 2000.
        assertEquals(2000, order.totalPrice);
        // The two units of product 1001 share one cart line with qty 2, so the basket has two
        // lines.
        assertEquals(2, order.cart.size());
        assertEquals(2, order.cart.get(0).qty);
    }

    @Test
    public void pastOrdersAreTheUsersOrders() {
        engine.processSetUser(USER);
        List<?> orders = await(new Answer() {
            void call() {
                engine.retrievePastOrders(this);
            }
        }).value(List.class);

        // The user has two past orders, and order 5001, checked below, is one of them.
        assertEquals(2, orders.size());
        Order seeded = pastOrder(5001);
        assertEquals(1, seeded.idShop);
        assertEquals(0, seeded.statusCode); // not paid
        assertEquals(2000, seeded.totalPrice);
        assertEquals("Classic burger", seeded.cart.get(0).name);
        assertNotNull(seeded.date);
    }

    @Test
    public void aPaymentThatPayPalDidNotMakeIsNotConfirmed() {
        final int[] ids = postBasket(1, 1003);

        assertEquals("NOK", await(new Answer() {
            void call() {
                // The payment is confirmed by historyId, not orderId, with a transaction id that
                // the backend does not accept.
                engine.processConfirmPayment(ids[1], "PAYPAL-TX-1", this);
            }
        }).outcome);

        // A refused confirmation leaves the order at status 0, unpaid.
        assertEquals(0, pastOrder(ids[0]).statusCode);
    }

    @Test
    public void productPastMaxOrderAmountIsRefused() {
        // Takes the first child of the menu's first child. Four units cost 4 × 1100 = 4400, which
        // fits under 5000; a fifth would make 5500.
        final Node spaghetti = menuOf(2).childrens.get(0).childrens.get(0); // 1100 each, limit 5000
        for (int i = 0; i < 4; i++) {
            await(new Answer() {
                void call() {
                    engine.processAddProduct(spaghetti, this);
                }
            }).value(null);
        }
        Answer fifth = await(new Answer() {
            void call() {
                engine.processAddProduct(spaghetti, this);
            }
        });

        assertEquals("NOK", fifth.outcome);
        // retrieveCurrentOrder answers through onGetOrdersOK, with the current order first in the
        // list.
        Order current = (Order) await(new Answer() {
            void call() {
                engine.retrieveCurrentOrder(this);
            }
        }).value(List.class).get(0);
        // The refused fifth unit did not change the total.
        assertEquals(4400, current.totalPrice);
    }

    @Test
    public void ordersNeedAUser() {
        // A shop and a current order exist, but this test never calls processSetUser.
        menuOf(1);

        assertEquals("NOK", await(new Answer() {
            void call() {
                engine.processPostCart(this);
            }
        }).outcome);
        assertEquals("NOK", await(new Answer() {
            void call() {
                engine.retrievePastOrders(this);
            }
        }).outcome);
    }

    /** Selects the shop (which starts an empty current order) and loads its menu. */
    private Node menuOf(final int shopId) {
        await(new Answer() {
            void call() {
                engine.processSetShop(shopId, this);
            }
        }).value(null);
        return (Node) await(new Answer() {
            void call() {
                engine.retrieveMenu(-1, this);
            }
        }).value(Node.class);
    }

    /** Posts a basket of the shop's products (by id, one unit each time named) as the user. */
    private int[] postBasket(int shopId, int... productIds) {
        engine.processSetUser(USER);
        Node root = menuOf(shopId);
        // Each id is added separately, so a repeated id adds one more unit of that product.
        for (int id : productIds) {
            final Node product = find(root, id);
            await(new Answer() {
                void call() {
                    engine.processAddProduct(product, this);
                }
            }).value(null);
        }
        return (int[]) await(new Answer() {
            void call() {
                engine.processPostCart(this);
            }
        }).value(int[].class);
    }

    /**
     * Searches depth-first through childrens, checking each child before its descendants, and
     * returns the first match or null when there is none.
     */
    private static Node find(Node node, int id) {
        for (Node child : node.childrens) {
            Node found = child.id == id ? child : find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Order pastOrder(int orderId) {
        List<?> orders = await(new Answer() {
            void call() {
                engine.retrievePastOrders(this);
            }
        }).value(List.class);
        for (Object order : orders) {
            if (((Order) order).orderId == orderId) {
                return (Order) order;
            }
        }
        // A missing id ends the test with an AssertionError that names it.
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Runs the engine call, then polls until a callback sets outcome, waiting up to 15 s; any
     * outcome, OK or not, ends the wait.
     */
    private static Answer await(final Answer answer) {
        answer.call();
        Idle.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.outcome != null;
            }
        }, 15000);
        return answer;
    }

    /** Records the engine's answer to one call, whichever callback interface the call takes. */
    static class Answer implements RetrieveShopsCallback, ProcessSetShopCallback, RetrieveMenuCallback,
            ProcessAddProductCallback, ProcessPostCartCallback, RetrieveOrdersCallback,
            ProcessConfirmPaymentCallback {
        /**
         * outcome is volatile because a callback may set it on another thread while await polls
         * it. Since ok() writes value before outcome, a non-null outcome makes the value visible
         * too.
         */
        volatile String outcome;
        Object value;

        /**
         * Each test overrides call() with one engine call that passes this Answer as the callback.
         */
        void call() {
        }

        /** The value of an OK answer (fails on any other answer). */
        @SuppressWarnings("unchecked")
        <T> T value(Class<T> type) {
            // A NOK or NO ORDER outcome fails here, so value also asserts that the call succeeded.
            assertEquals("OK", outcome);
            return (T) value;
        }

        private void ok(Object result) {
            // value must be set before outcome, because await stops as soon as outcome is
            // non-null.
            value = result;
            outcome = "OK";
        }

        public void onRetrieveShopsOK(List<Shop> shops) {
            ok(shops);
        }

        public void onRetrieveShopsNotPossible() {
            outcome = "NOK";
        }

        public void onSetShopOK() {
            ok(null);
        }

        public void onSetShopNOK() {
            outcome = "NOK";
        }

        public void onGetMenuOK(Node root) {
            ok(root);
        }

        public void onMenuNotFound() {
            outcome = "NOK";
        }

        /**
         * Uses a distinct outcome so that a missing current order can be told apart from a refused
         * add.
         */
        public void onNoCurrentOrderSet() {
            outcome = "NO ORDER";
        }

        public void onAddOK() {
            ok(null);
        }

        public void onAddNOK() {
            outcome = "NOK";
        }

        public void onPostCartOK(int orderId, int historyId) {
            ok(new int[]{orderId, historyId});
        }

        public void onPostCartNOK() {
            outcome = "NOK";
        }

        public void onGetOrdersOK(List<Order> orders) {
            ok(orders);
        }

        public void onGetOrdersNotPossible() {
            outcome = "NOK";
        }

        public void onPaymentOK() {
            ok(null);
        }

        public void onPaymentNOK() {
            outcome = "NOK";
        }
    }
}
