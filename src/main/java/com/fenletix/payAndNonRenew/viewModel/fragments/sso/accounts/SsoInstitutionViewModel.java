/*
 * Searches the SSO authorities held by the repository on background threads and publishes the
 * matches through LiveData for the UI to observe. API errors are exposed straight from the
 * repository's single-event stream.
 */
package com.fenletix.payAndNonRenew.viewModel.fragments.sso.accounts;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenletix.payAndNonRenew.data.model.SsoAuthority;
import com.fenletix.payAndNonRenew.exceptions.NagaBaseException;
import com.fenletix.payAndNonRenew.receiver.SingleLiveEvent;
import com.fenletix.payAndNonRenew.viewModel.SgBaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class SsoInstitutionViewModel extends SgBaseViewModel {

    /**
     * Written only by the search runnable, which uses postValue because it runs off the main
     * thread.
     */
    private MutableLiveData<List<SsoAuthority>> mSsoAuthoritiesMutableLiveData = new MutableLiveData<>();

    // Constructor
    public SsoInstitutionViewModel(Application application) {
        super(application);
    }

    public SingleLiveEvent<NagaBaseException> getSsoApiErrorObservable(){
        return ssoRepository.getSsoApiErrorResponseSingleLiveEvent();
    }

    public LiveData<List<SsoAuthority>> getSsoAuthoritiesObservable() {
        return mSsoAuthoritiesMutableLiveData;
    }

    public void getSsoAuthorities() {
        // The list returned here is discarded.
        new Thread(()-> ssoRepository.getSsoAuthorities()).start();
    }

    public void searchForSsoAuthority(String searchTerm){
        new Thread(new RunnableSearchForSsoAuthority(searchTerm)).start();
    }

    private class RunnableSearchForSsoAuthority implements Runnable{

        private String searchTerm = "";
        private RunnableSearchForSsoAuthority(String searchTerm) {
            this.searchTerm = searchTerm;
        }

        @Override
        public void run() {

            List<SsoAuthority> searchedSsoAuthorities = new ArrayList<>();

            // The full authority list is fetched again from the repository on every search.
            for(SsoAuthority authority : ssoRepository.getSsoAuthorities()) {

                for(SsoAuthority.Organization organization : authority.organizations) {
                    String orgDisplayName = organization.displayName.toLowerCase();
                    String orgName = organization.name.toLowerCase();
                    // Case-insensitive substring match on either name, so "uni" matches "State
                    // University". An empty term matches every organization. The contains check
                    // below adds an authority only once, however many of its organizations match.
                    if (orgDisplayName.contains(searchTerm.toLowerCase()) || orgName.contains(searchTerm.toLowerCase()))
                        if (!searchedSsoAuthorities.contains(authority))
                            searchedSsoAuthorities.add(authority);
                }
            }
            mSsoAuthoritiesMutableLiveData.postValue(searchedSsoAuthorities);
        }
    }
}
