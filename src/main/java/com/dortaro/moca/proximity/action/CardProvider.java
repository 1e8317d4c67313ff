package com.dortaro.moca.proximity.action;

/**
 * The wallet app that shows a card (pass) action.
 */
public interface CardProvider {
}
