package com.fenletix.payAndNonRenew.data.model.request;

/**
 * JSON body of the licence install deactivate call. The install code is part of the path, so the
 * body carries no fields.
 */
public class SubscriptionDeactivateRequest {
}
