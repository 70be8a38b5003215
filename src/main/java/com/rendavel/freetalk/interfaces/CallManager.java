package com.rendavel.freetalk.interfaces;

/**
 * Base of the process-wide call manager (CallManagerImpl). Callers reach the manager through
 * CallManagerImpl.getInstance(), so this type declares nothing of its own.
 */
public abstract class CallManager {
}
