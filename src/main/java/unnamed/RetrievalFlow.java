/*
 * Coordinates asynchronous retrieval of shops, menus, checkout results and past orders, and also
 * handles shop selection and adding items to the current order. Each public retrieval method wraps
 * the caller's callback in an internal listener and starts a request through a singleton manager
 * or holder. Every outcome is passed back by running the caller's callback on an executor from
 * TaskExecutorFactory. The shared session from OrderSessionHolder supplies the current order and
 * stores the selected shop, the order id and the loaded orders. Three boolean flags make a
 * repeated shop query, single-shop lookup or order load return without doing anything while the
 * same kind of request is still pending.
 */
package unnamed;

import talmeria.core.menu.Node;
import talmeria.core.menu.RetrieveMenuCallback;
import talmeria.core.order.Order;
import talmeria.core.order.RetrieveOrdersCallback;
import talmeria.core.shops.RetrieveShopsCallback;
import talmeria.core.shops.Shop;

import java.util.ArrayList;
import java.util.List;

public abstract class RetrievalFlow {
    /**
     * Each flag is set when its request starts and cleared in every outcome handler; while a flag
     * is true, a new call of the matching method is dropped and its callback is never invoked.
     */
    boolean retrievingShops;
    boolean retrievingSingleShop;
    /**
     * Unlike the two shop flags, this one is cleared inside the executor task, so it stays true
     * until that task actually runs.
     */
    boolean retrievingOrders;
    private RetrievalState retrievalState = null;
    private boolean initialized = false;
    /**
     * Only selectShop writes this field, setting it to STEP_STORE.
     */
    private RetrievalStep currentStep = null;
    private NavigationTarget pendingNavigation = null;
    ViewHandler viewHandler = null;

    public void retrieveShopsByQuery(final String query, final RetrieveShopsCallback callback) {
        // A call made while a query is pending returns at once and its callback never fires.
        if(!retrievingShops) {
            retrievingShops = true;
            requestShops(query, 0, 0, new ShopListCallback() {
                @Override
                public void onShopsLoaded(final List<Shop> shops) {
                    // The flag is cleared before the callback is handed to the executor, so a new
                    // query can start before this one's result reaches the caller.
                    retrievingShops = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsOK(shops);
                        }
                    });
                }

                // Unavailability, timeout and error all end in onRetrieveShopsNotPossible, and the
                // error code is discarded.
                @Override
                public void onUnavailable() {
                    retrievingShops = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }

                @Override
                public void onTimeout() {
                    retrievingShops = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    retrievingShops = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }
            });
        }
    }

    public void retrieveShopsFrom(final int shopId, final RetrieveShopsCallback callback) {
        if (!retrievingSingleShop) {
            retrievingSingleShop = true;
            ShopCallback internalCallback = new ShopCallback() {

                @Override
                public void onUnavailable() {
                    retrievingSingleShop = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }

                @Override
                public void onTimeout() {
                    retrievingSingleShop = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    retrievingSingleShop = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }

                @Override
                public void onShopLoaded(final Shop shop) {
                    // A null shop is routed to onFailure, which clears the flag itself, so the
                    // flag is not cleared here first.
                    if (shop == null) {
                        onFailure();
                        return;
                    }
                    retrievingSingleShop = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The single shop is wrapped in a new one-element list, so both shop
                            // methods report success through the same onRetrieveShopsOK call.
                            List<Shop> shops = new ArrayList<Shop>();
                            shops.add(shop);
                            callback.onRetrieveShopsOK(shops);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    retrievingSingleShop = false;
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetrieveShopsNotPossible();
                        }
                    });
                }
            };
            // Only positive ids are looked up; for an id of 0 or below, onFailure runs at once,
            // and it still clears the flag and dispatches through the executor.
            if (shopId > 0) {
                ShopManagerFactory.getInstance().getShopManager().findShop(shopId, internalCallback, null);
            } else {
                internalCallback.onFailure();
            }
        }
    }

    private static void requestShops(String query, float x, float y, ShopListCallback callback) {
        // Forwards the query and the listener to the shop manager; retrieveShopsByQuery always
        // calls this with x and y both 0.
        ShopManagerFactory.getInstance().getShopManager().requestShops(query, x, y, 0, 10, null, callback, null);
    }

    public void retrieveMenu(boolean newMenu, int menuId, final RetrieveMenuCallback callback) {
        // This method has no in-flight flag, so overlapping calls each start a fetch. Every
        // outcome other than a found node, including errors and timeouts, reaches the caller as
        // onMenuNotFound.
        MenuView menuView = new MenuView() {
            @Override
            public void showNode(final Node product) {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetMenuOK(product);
                    }
                });
            }

            @Override
            public void onNotFound() {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMenuNotFound();
                    }
                });
            }

            @Override
            public void onUnavailable() {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMenuNotFound();
                    }
                });
            }

            @Override
            public void onTimeout() {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMenuNotFound();
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMenuNotFound();
                    }
                });
            }
        };

        // An existing current order supplies the shop id, retrieval date-time and retrieval value
        // for the fetch; when newMenu is true, the else branch runs even if an order exists.
        if (null != OrderSessionHolder.getInstance().getSession().currentOrder && !newMenu) {
                Order currentOrder = OrderSessionHolder.getInstance().getSession().currentOrder;
                MenuStoreHolder.getInstance().getMenuStore().fetchMenu(menuId, currentOrder.idShop, currentOrder.dateTimeRetrieval, currentOrder.retrieval, menuView);
        } else {
            // In debug mode the menu is fetched with shop 0, a null date-time and retrieval 0.
            // Otherwise onNoCurrentOrderSet runs directly on the calling thread, not through the
            // executor.
            if (AppConfig.getInstance().isDebugMode()) {
                MenuStoreHolder.getInstance().getMenuStore().fetchMenu(menuId, 0, null, 0, menuView);
            } else {
                callback.onNoCurrentOrderSet();
            }
        }
    }

    public void selectShop(Shop shop) {
        // The step and the session's shop are both updated before the cart is touched.
        this.currentStep = RetrievalStep.STEP_STORE;
        OrderSessionHolder.getInstance().getSession().currentShop = shop;
        // The cart is refreshed when the current order belongs to another shop, for example when
        // idShop is 3 and shop.idStore is 5. It is cleared when there is no current order or when
        // the order already belongs to this shop.
        if (null != OrderSessionHolder.getInstance().getSession().currentOrder
                && OrderSessionHolder.getInstance().getSession().currentOrder.idShop != shop.idStore) {
            getCartManager().refresh();
        } else {
            getCartManager().clear();
        }
    }

    public void loadCatalog(final ListCallback callback) {
        // Submitting this checkout starts the request; the listener below turns the result into
        // callbacks on the caller's ListCallback.
        Checkout checkout = CheckoutFactory.getInstance().createCheckout();
        CheckoutCallback listener = new CheckoutCallback() {
            @Override
            public void onCheckoutResult(final List<Object> products, final int orderId) {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // This runs inside the executor task, so a current order must still be in
                        // the session when it runs; the order takes the returned id before the
                        // caller receives the products.
                        OrderSessionHolder.getInstance().getSession().currentOrder.orderId = orderId;
                        // The products are stored on whatever checkout the factory returns when
                        // the task runs.
                        CheckoutFactory.getInstance().createCheckout().items = products;
                        callback.onSuccess(products);
                    }
                });
            }

            @Override
            public void onUnavailable() {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onTimeout() {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        };

        checkout.submitOrder(listener);
    }

    /**
     * Precondition: the session has a current order. The product is not added when the new total
     * would exceed AppConfig's getMaxOrderAmount() value. For example, a total of 8 plus a price of
     * 3 gives 11, which against 10 calls onReady. A total exactly equal to the value is allowed.
     */
    public void addItem(Node product, final ScreenView listener) {
        if (OrderSessionHolder.getInstance().getSession().currentOrder.totalPrice + product.price
                > AppConfig.getInstance().getMaxOrderAmount()) {
            listener.onReady();
        } else {
            // The session decides whether the product is accepted; acceptance refreshes the view,
            // and rejection closes it.
            boolean confirmedAdd = OrderSessionHolder.getInstance().getSession().addProductToOrder(product);
            if (confirmedAdd) {
                listener.onRefresh();
            } else {
                listener.onClose();
            }
        }
    }

    /**
     * Because this method is protected, subclasses can override it; selectShop and retrieveOrders
     * reach the cart only through it.
     */
    protected CartManager getCartManager() {
        return CartProvider.getInstance().getCartManager();
    }

    public void retrieveOrders(final RetrieveOrdersCallback callback) {
        if (!retrievingOrders) {
            retrievingOrders = true;
            // The loading indicator is shown before the request, and every outcome handler hides
            // it again inside its executor task.
            getCartManager().getCart().toggleLoading();
            OrderListView orderListener = new OrderListView() {
                @Override
                public void showOrders(final List<Order> orders) {
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            retrievingOrders = false;
                            getCartManager().getCart().hideLoading();

                            // The orders are stored in the session before the callback runs, so
                            // the callback can already read them from there.
                            OrderSessionHolder.getInstance().getSession().orders = orders;
                            callback.onGetOrdersOK(orders);
                        }
                    });
                }

                // An empty result is reported through onGetOrdersNotPossible, the same as
                // unavailability, timeout or error.
                @Override
                public void onEmpty() {
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            retrievingOrders = false;
                            getCartManager().getCart().hideLoading();

                            callback.onGetOrdersNotPossible();
                        }
                    });
                }

                @Override
                public void onUnavailable() {
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            retrievingOrders = false;
                            getCartManager().getCart().hideLoading();

                            callback.onGetOrdersNotPossible();
                        }
                    });
                }

                @Override
                public void onTimeout() {
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            retrievingOrders = false;
                            getCartManager().getCart().hideLoading();

                            callback.onGetOrdersNotPossible();
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    TaskExecutorFactory.getInstance().createExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            retrievingOrders = false;
                            getCartManager().getCart().hideLoading();

                            callback.onGetOrdersNotPossible();
                        }
                    });
                }
            };
            // Without a stored token no request is made; onEmpty is called directly, and it still
            // resets the flag and hides the loading indicator through the executor.
            if (StorageProvider.getInstance().getStorage().hasToken()) {
                OrderSessionHolder.getInstance().getSession().loadOrders(orderListener);
            } else {
                orderListener.onEmpty();
            }
        }
    }
}
