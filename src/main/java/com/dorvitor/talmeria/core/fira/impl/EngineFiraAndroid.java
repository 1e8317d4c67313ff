/*
 * Installs the Android implementations of the engine's services into their static holders by
 * calling each holder's setInstance. The logger, serializer, parsers, executor, context,
 * preference and item providers are installed the same way whatever isStub is. The HTTP client,
 * the menu, order list and shop handlers and the response dispatcher come from a stub set or a
 * live set depending on isStub. The same application object is passed, cast to an Android Context,
 * to the serializer, the context provider and the configuration.
 */
package com.dorvitor.talmeria.core.fira.impl;

import android.content.Context;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.ApplicationContextProvider;
import unnamed.TalmeriaConfig;
import unnamed.ContextFactory;
import unnamed.ComponentHolder;
import unnamed.DefaultHttpClientFactory;
import unnamed.ExecutorFactory;
import unnamed.FileCache;
import unnamed.GraphParserProvider;
import unnamed.HttpClientFactory;
import unnamed.ItemProviderFactory;
import unnamed.LoggerFactory;
import unnamed.LoggerProvider;
import unnamed.MainHandlerProvider;
import unnamed.MenuDataParserHolder;
import unnamed.MenuHandlerHolder;
import unnamed.MenuHandlerProvider;
import unnamed.OrderConverterHolder;
import unnamed.OrderDataParserProvider;
import unnamed.OrderListHandlerHolder;
import unnamed.OrderListHandlerProvider;
import unnamed.OrderListStubProvider;
import unnamed.OrderParserProvider;
import unnamed.ResponseDispatcherFactory;
import unnamed.RootHandlerProvider;
import unnamed.SecondaryHandlerProvider;
import unnamed.Serializer;
import unnamed.ShopDataParserHolder;
import unnamed.ShopEngineAdapter;
import unnamed.ShopHandlerHolder;
import unnamed.ShopHandlerProvider;
import unnamed.ShopParserProvider;
import unnamed.ShopStubHandlerProvider;
import unnamed.PreferenceStore;
import unnamed.TaskExecutorFactory;

public class EngineFiraAndroid extends ShopEngineAdapter {
    public EngineFiraAndroid() { }

    @Override
    public void platformConfigure(Object applicationContext, boolean isStub) {
        // independent of isStub
        LoggerFactory.setInstance(new LoggerProvider());
        // The cast requires applicationContext to be an Android Context; any other object throws
        // ClassCastException here, after the logger is installed and before every later holder is
        // set.
        Serializer.setInstance(new ApiClient((Context) applicationContext));
        MenuDataParserHolder.setInstance(new GraphParserProvider());
        ShopDataParserHolder.setInstance(new ShopParserProvider());
        OrderConverterHolder.setInstance(new OrderParserProvider());
        ItemProviderFactory.setInstance(new OrderDataParserProvider());
        TaskExecutorFactory.setInstance(new ExecutorFactory());
        ContextFactory.setInstance(new ApplicationContextProvider((Context) applicationContext));
        PreferenceStore.setInstance(new FileCache());

        // depending on isStub
        if (isStub) {
            // With isStub true, these five holders get stub providers in place of the live ones
            // below, while every earlier holder keeps the shared instance.
            HttpClientFactory.setInstance(new ComponentHolder());
            MenuHandlerHolder.setInstance(new RootHandlerProvider());
            OrderListHandlerHolder.setInstance(new OrderListStubProvider());
            ResponseDispatcherFactory.setInstance(new SecondaryHandlerProvider());
            ShopHandlerHolder.setInstance(new ShopStubHandlerProvider());
        } else {
            // Live branch: each of the same five holders gets its non-stub provider, so exactly
            // one implementation per holder is installed on either path.
            HttpClientFactory.setInstance(new DefaultHttpClientFactory());
            MenuHandlerHolder.setInstance(new MenuHandlerProvider());
            OrderListHandlerHolder.setInstance(new OrderListHandlerProvider());
            ResponseDispatcherFactory.setInstance(new MainHandlerProvider());
            ShopHandlerHolder.setInstance(new ShopHandlerProvider());
        }

        // The configuration holder is set last, after every other holder, and wraps the same
        // Context as the serializer and context provider.
        AppConfig.setInstance(new TalmeriaConfig((Context) applicationContext));
    }
}
