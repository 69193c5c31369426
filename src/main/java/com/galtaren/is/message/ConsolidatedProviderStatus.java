/*
 * Declares a holder of provider statuses, read or replaced as a raw list or added one at a time.
 */
package com.galtaren.is.message;

import java.util.List;

public interface ConsolidatedProviderStatus {    
    
    public List getAllProviderStatus();
    
    public void setAllProviderStatus(List providerStatuses);
    
    public void addProviderStatus(ProviderStatus status);
}
