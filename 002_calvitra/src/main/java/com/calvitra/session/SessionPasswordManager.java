/*
 * Keeps per-session credential entries and session handles in one process-wide instance. When a
 * session ends, it drops that state and releases the user's edit locks across the dictionary,
 * settings, document, amendment, shredding, prompt, archive and watchword services. Three maps
 * cross-reference each other: username to session id, session id to an entry whose key is the
 * username, and session id to the live HttpSession. Both clearing methods are synchronized on the
 * instance, so the maps change together. The class is not a Spring bean, so lock services are
 * looked up from the application context at call time.
 */
package com.calvitra.session;

import com.calvitra.archivestatus.service.ArchiveStatusService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionary.service.DictionaryTypesService;
import com.calvitra.nextgen.service.acronym.AcronymReportLockService;
import com.calvitra.nextgen.service.amendment.AmendmentOpportunityLockService;
import com.calvitra.nextgen.service.amendment.AmendmentProposalLockService;
import com.calvitra.nextgen.service.documenteditor.OpportunityDocumentEditorLockService;
import com.calvitra.nextgen.service.documenteditor.ProposalDocumentEditorLockService;
import com.calvitra.nextgen.service.shredding.OpportunityShreddingLockService;
import com.calvitra.nextgen.service.shredding.ProposalShreddingLockService;
import com.calvitra.prompts.service.PromptCategoriesLockService;
import com.calvitra.settings.service.AcronymIgnoreListService;
import com.calvitra.settings.service.CollectionCategoriesService;
import com.calvitra.settings.service.ContractCategoriesService;
import com.calvitra.settings.service.DiscoveryIgnoreListService;
import com.calvitra.settings.service.ReadabilityConfigurationService;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.watchwords.service.WatchWordListService;
import com.calvitra.watchwords.service.WatchwordListCategoriesService;

import jakarta.servlet.http.HttpSession;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SessionPasswordManager {

    private static SessionPasswordManager _instance=null;
    /**
     * Keyed by session id; each entry's key is the username, which clearPasswordForSession reads
     * first.
     */
    private HashMap<String, AbstractMap.SimpleEntry<String,String>> sessionCredentials=null;
    /**
     * Maps a username to an entry whose key is that user's managed session id; the
     * case-insensitive TreeMap makes "Bob" and "bob" one key, so a user has at most one managed
     * session here.
     */
    private Map<String, AbstractMap.SimpleEntry<String,String>> userSessions=null;
    /**
     * Maps a session id to the HttpSession itself, so clearUserSessions can invalidate a session
     * from a username alone.
     */
    private Map<String, HttpSession> idToSessionMap=null;

    /**
     * Builds the single instance on first call; synchronized on the class so concurrent first
     * calls share one instance.
     */
    public static synchronized SessionPasswordManager getInstance(){
        if (_instance==null){
           _instance=new SessionPasswordManager();
        }
        return _instance;
    };

    private SessionPasswordManager(){
        // Only userSessions ignores case; the two id-keyed maps use exact session ids.
        userSessions=new TreeMap<String, AbstractMap.SimpleEntry<String,String>>(String.CASE_INSENSITIVE_ORDER);
        sessionCredentials=new HashMap<String,AbstractMap.SimpleEntry<String,String>>();
        idToSessionMap=new HashMap<String, HttpSession>();
    }

    /**
     * Looks up the user's managed session, removes its id from both id-keyed maps, then
     * invalidates it; an unknown user changes nothing. Invalidating an already-ended session
     * throws IllegalStateException, which is logged rather than rethrown.
     */
    public synchronized void clearUserSessions(String userName){
        AbstractMap.SimpleEntry<String,String> userSession=userSessions.remove(userName);
        if (userSession!=null){
            sessionCredentials.remove(userSession.getKey());
            HttpSession theSession=idToSessionMap.remove(userSession.getKey());
            try {
                if (theSession!=null) {
                    theSession.invalidate();
                }
            }catch (IllegalStateException e){
                log.warn("Trying to invalidate an already invalidated session for user {}",userName);
            }
        }
    }

    /*reads an instance of Session and will find the associated credential tied to that session and
    * remove it from HashMap which saves references to session and credentials, then releases the user's locks
    * @param - HttpSession session
    */
    public synchronized void clearPasswordForSession(HttpSession session){
        // No credentials may be stored for this session id (e.g. on session timeouts);
        // fall back to the session's username attribute so locks can still be reset
        AbstractMap.SimpleEntry<String,String> sessionInfo = sessionCredentials.remove(session.getId());
         // The stored credential's username takes priority over the session attribute; if both are
         // null, the method does nothing at all.
         String uName = sessionInfo != null ? sessionInfo.getKey() : null;
        uName = uName != null ? uName : (String)session.getAttribute("username");
        if (uName!=null){
            log.info("Session Id:{} invalidated..removing password for user:{}",session.getId(),uName);
            // Removes the user mapping only if it points at this session. If a user's older
            // session A times out after a newer login B, userSessions still maps the user to B and
            // keeps that mapping.
            String managedSessionId=userSessions.containsKey(uName)?userSessions.get(uName).getKey():"";
            if (managedSessionId.equals(session.getId())){
                userSessions.remove(uName);
            }
            // The session handle is dropped whether or not this was the user's managed session.
            idToSessionMap.remove(session.getId());
            try {
                // Beans are fetched on each call because this class is built with its own
                // constructor outside Spring and holds no injected fields; a failed lookup throws
                // before any lock is released.
                DictionaryService dictionaryService = ApplicationContextUtils.getApplicationContext().getBean(DictionaryService.class);
                DiscoveryIgnoreListService discoveryIgnoreListService = ApplicationContextUtils.getApplicationContext().getBean(DiscoveryIgnoreListService.class);
                ReadabilityConfigurationService readabilityConfigurationService = ApplicationContextUtils.getApplicationContext().getBean(ReadabilityConfigurationService.class);
                AcronymIgnoreListService acronymIgnoreListService = ApplicationContextUtils.getApplicationContext().getBean(AcronymIgnoreListService.class);
                DictionaryTypesService dictionaryTypesService = ApplicationContextUtils.getApplicationContext().getBean(DictionaryTypesService.class);
                OpportunityDocumentEditorLockService opportunityDocumentEditorLockService = ApplicationContextUtils.getApplicationContext().getBean(OpportunityDocumentEditorLockService.class);
                ProposalDocumentEditorLockService proposalDocumentEditorLockService = ApplicationContextUtils.getApplicationContext().getBean(ProposalDocumentEditorLockService.class);
                AmendmentOpportunityLockService amendmentOpportunityLockService = ApplicationContextUtils.getApplicationContext().getBean(AmendmentOpportunityLockService.class);
                AmendmentProposalLockService amendmentProposalLockService = ApplicationContextUtils.getApplicationContext().getBean(AmendmentProposalLockService.class);
                OpportunityShreddingLockService opportunityShreddingLockService = ApplicationContextUtils.getApplicationContext().getBean(OpportunityShreddingLockService.class);
                ProposalShreddingLockService proposalShreddingLockService = ApplicationContextUtils.getApplicationContext().getBean(ProposalShreddingLockService.class);
                AcronymReportLockService acronymReportLockService= ApplicationContextUtils.getApplicationContext().getBean(AcronymReportLockService.class);
                PromptCategoriesLockService promptCategoriesLockService= ApplicationContextUtils.getApplicationContext().getBean(PromptCategoriesLockService.class);
                CollectionCategoriesService collectionCategoriesService= ApplicationContextUtils.getApplicationContext().getBean(CollectionCategoriesService.class);
                ContractCategoriesService contractCategoriesService = ApplicationContextUtils.getApplicationContext().getBean(ContractCategoriesService.class);
                ArchiveStatusService archiveStatusService=ApplicationContextUtils.getApplicationContext().getBean(ArchiveStatusService.class);

                // Releases run in this order, each with false. An exception in one skips all the
                // rest, including the two watchword services looked up last, and is logged with
                // its stack trace.
                dictionaryService.updateAllLocksForUser(uName,false);
                discoveryIgnoreListService.updateAllLocksForUser(false, uName);
                readabilityConfigurationService.updateAllLocksForUser(false, uName);
                acronymIgnoreListService.updateAllLocksForUser(false, uName);
                dictionaryTypesService.updateAllLocksForUser(false, uName);
                opportunityDocumentEditorLockService.updateAllLocksForUser(false, uName);
                proposalDocumentEditorLockService.updateAllLocksForUser(false, uName);
                amendmentOpportunityLockService.updateAllLocksForUser(false, uName);
                amendmentProposalLockService.updateAllLocksForUser(false, uName);
                opportunityShreddingLockService.updateAllLocksForUser(false, uName);
                proposalShreddingLockService.updateAllLocksForUser(false, uName);
                acronymReportLockService.updateAllLocksForUser(false,uName);
                promptCategoriesLockService.updateAllLocksForUser(false,uName);
                collectionCategoriesService.updateAllLocksForUser(false,uName);
                contractCategoriesService.updateAllLocksForUser(false,uName);
                archiveStatusService.updateAllLocksForUser(false,uName);
                WatchWordListService watchWordListService = ApplicationContextUtils.getApplicationContext().getBean(WatchWordListService.class);
                watchWordListService.updateAllLocksForUser(false, uName);
                WatchwordListCategoriesService watchwordListCategoriesService = ApplicationContextUtils.getApplicationContext().getBean(WatchwordListCategoriesService.class);
                watchwordListCategoriesService.updateAllLocksForUser(false, uName);
            }catch(Exception e){
                log.error(e.getLocalizedMessage(),e);
            }


        }
    }
}
