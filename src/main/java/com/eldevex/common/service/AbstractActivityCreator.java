package com.eldevex.common.service;

import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.BlockedNumber;

/**
 * Class to abstract out the methods needed to create or update activity objects.
 */
public abstract class AbstractActivityCreator {

    private BlockInfo blockInfo;
    
    private boolean createdFromComplaint = false;

    /**
     * Stores blockInfo before anything else so subclass hooks can read it through getBlockInfo. A
     * complaint is stored before its blocked number.
     */
    public void createObject(BlockInfo blockInfo) {
	
	setBlockInfo(blockInfo);
	createdFromComplaint = false;

	// A null number ends the call with nothing stored, though blockInfo has already been replaced.
	if (blockInfo.getBlockedNumber().getNumber() == null) {
	    return;
	}

	if (blockInfo.isAComplaint()) {
	    addOrUpdateComplaint();
	    if (blockInfo.isBlocked()) {
		createdFromComplaint = true;
		addOrUpdateBlockedNumber();
	    }
	} else if (blockInfo.isBlocked()) {
	    addOrUpdateBlockedNumber();
	}

    }

    /**
     * Adds the blocked number if it is blocked and not stored yet, or removes the stored
     * blocked number if it is no longer blocked.
     */
    public void addOrUpdateBlockedNumber() {
	BlockInfo blockInfo = getBlockInfo();
	BlockedNumber newBlockedNumber = blockInfo.getBlockedNumber();
	
	if (!blockInfo.isBlocked()) { 
	    newBlockedNumber.setWasCreatedFromComplaint(true);
	} else {
	    newBlockedNumber.setWasCreatedFromComplaint(createdFromComplaint);
	}

	BlockedNumber existingBlockedNumber = getBlockedNumberByNumber(newBlockedNumber.getNumber());

	// Adds only when blocked and not yet stored, and removes only when unblocked and stored. A
	// blocked number that is already stored is left as it was.
	if (existingBlockedNumber == null) {
	    if (blockInfo.isBlocked()) {
		String permanentTransKey = newBlockedNumber.getPermanentTransactionKey();
		addBlockedNumber(permanentTransKey, newBlockedNumber);
	    }
	} else {
	    if (!blockInfo.isBlocked()) {
		removeBlockedNumber(existingBlockedNumber);
	    } 
	}
    }

    /**
     * Called by createObject before addOrUpdateBlockedNumber, with getBlockInfo already set.
     */
    public abstract void addOrUpdateComplaint();

    protected abstract void addActivity(Activity activity, boolean updateExistingBlockedNumberIfExists);

    protected abstract BlockedNumber getBlockedNumberByNumber(String number);

    protected abstract void addBlockedNumber(String permanentTransactionKey, BlockedNumber number);

    protected abstract void removeBlockedNumber(BlockedNumber number);

    /**
     * @return the blockInfo
     */
    protected BlockInfo getBlockInfo() {
        return blockInfo;
    }

    /**
     * @param blockInfo the blockInfo to set
     */
    private void setBlockInfo(BlockInfo blockInfo) {
        this.blockInfo = blockInfo;
    }

}
