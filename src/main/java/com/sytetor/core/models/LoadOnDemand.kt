package com.sytetor.core.models

/**
 * Event requesting the on demand content to be loaded
 */
class LoadOnDemand
