package com.obvalia.baselogic.base;

/**
 * Resource ids that the app supplies to the base layer (icons and splash images).
 */
public interface IResourceUtil {
    int getResourceIdA();

    int getResourceIdB();

    int getResourceIdC();

    int getResourceIdE();

    int getResourceIdF();

    int getResourceIdG();

    int getResourceIdH();

    int getResourceIdI();

    int getResourceIdJ();

    int getResourceIdK();

    /** The icon of "share into a chat of this app" (a note's share page). */
    int getShareToRendavelIcon();
}
