package com.synozo.dmfh.interfaces;

import com.synozo.dmfh.model.insurance.InsuranceProvider;

// interface for getting selected insurance provider details name
public interface ChooseInsuranceProvider {
    /**
     * Passes the whole InsuranceProvider object rather than only its name.
     */
    void onClickOfInsuranceProvider(InsuranceProvider insuranceProvider);

    }
