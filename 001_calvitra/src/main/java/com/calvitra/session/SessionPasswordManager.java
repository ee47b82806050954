/*
 * Keeps per-process bookkeeping that links HTTP session ids, usernames and live HttpSession
 * objects, and tears it down when a user or a session ends. One lazily created instance holds
 * three maps, and every mutating method is synchronized on that instance, so the maps are always
 * updated together under one lock. clearUserSessions starts from a username and invalidates that
 * user's registered session, while clearPasswordForSession starts from a session and, once it has
 * resolved a username, also asks a fixed set of Spring services to release every edit lock that
 * user holds.
 */
package com.calvitra.session;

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

import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SessionPasswordManager {
	/**
	 * Single shared instance, created on the first getInstance call and never replaced afterwards.
	 */
	private static SessionPasswordManager _instance = null;

	//holds the mapping of: SessionId->{username,password}
	private HashMap<String, SimpleEntry<String, String>> sessionCredentials = null;
	//holds the mapping of: username->{sessionId,...}
	private Map<String,SimpleEntry<String, String>> userSessions = null;

	/**
	 * Maps a session id to its live HttpSession so that clearUserSessions can invalidate a session
	 * when it only knows the username.
	 */
	private Map<String,HttpSession> idToSessionMap = null;

	/**
	 * The class-level lock makes two first calls racing each other still build only one instance.
	 */
	public static synchronized SessionPasswordManager getInstance() {
		if (_instance == null) {
			_instance = new SessionPasswordManager();
		}
		return _instance;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain the manager.
	 * userSessions uses a case-insensitive TreeMap, so "Alice" and "alice" name the same entry,
	 * while the two HashMaps compare session ids exactly.
	 */
	private SessionPasswordManager() {
		userSessions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		sessionCredentials = new HashMap<>();
		idToSessionMap = new HashMap<>();
	}

	/**
	 * Removes the user's entry and uses its key, the session id, to drop the matching credential
	 * and HttpSession entries before invalidating that session. An unknown username does nothing.
	 * Invalidating a session that the container has already ended throws IllegalStateException,
	 * which is logged as a warning instead of being passed on.
	 */
	public synchronized void clearUserSessions(String userName) {
		SimpleEntry<String, String> userSession = userSessions.remove(userName);
		if (userSession != null) {
			sessionCredentials.remove(userSession.getKey());
			HttpSession theSession = idToSessionMap.remove(userSession.getKey());
			try{
				if (theSession != null) {
					theSession.invalidate();
				}
			}
			catch (IllegalStateException e) {
				log.warn("Trying to invalidate an already invalidated session for user {}", userName);
			}

		}
	}

	/**
	 * Drops the stored credentials for the given session and, when a username is known, runs the
	 * user cleanup. No session is invalidated here, so the method suits a caller that is already
	 * ending the session.
	 */
	public synchronized void clearPasswordForSession(HttpSession session) {
		final SimpleEntry<String, String> sessionInfo = sessionCredentials.remove(session.getId());
		String uName = sessionInfo != null ? sessionInfo.getKey() : null;
		// The username comes from the credential entry first and falls back to the session's
		// "username" attribute. If neither gives a name, only the credential entry is removed.
		uName = uName != null ? uName : (String)session.getAttribute("username");

		if (uName != null) {
			log.info("Session Id:{} invalidated..removing password for user:{}",session.getId(),uName);
			String managedSessionId = userSessions.containsKey(uName) ? userSessions.get(uName).getKey() : ""; 
			// The user mapping is removed only when it points at this same session. For example,
			// if "bob" is mapped to session B and session A expires, A's id differs from B's, so
			// the mapping for B survives.
			if (managedSessionId.equals(session.getId())) {
				userSessions.remove(uName);
			}
			idToSessionMap.remove(session.getId());
			// Release all locks held by the user
			try {
				// The manager is built by getInstance rather than injected, so every service is
				// fetched from the Spring context at call time.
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
				AcronymReportLockService acronymReportLockService = ApplicationContextUtils.getApplicationContext().getBean(AcronymReportLockService.class); 
				PromptCategoriesLockService promptCategoriesLockService = ApplicationContextUtils.getApplicationContext().getBean(PromptCategoriesLockService.class);
				CollectionCategoriesService collectionCategoriesService = ApplicationContextUtils.getApplicationContext().getBean(CollectionCategoriesService.class);
				ContractCategoriesService contractCategoriesService = ApplicationContextUtils.getApplicationContext().getBean(ContractCategoriesService.class);
				// Passing false releases the user's locks. DictionaryService takes (user, flag)
				// while every other service takes (flag, user), so mind the order when adding
				// calls.
				dictionaryService.updateAllLocksForUser(uName, false);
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
				acronymReportLockService.updateAllLocksForUser(false, uName);
				promptCategoriesLockService.updateAllLocksForUser(false, uName);
				collectionCategoriesService.updateAllLocksForUser(false, uName);
				contractCategoriesService.updateAllLocksForUser(false, uName);

				WatchWordListService watchWordListService = ApplicationContextUtils.getApplicationContext().getBean(WatchWordListService.class);
				watchWordListService.updateAllLocksForUser(false, uName);
				
				WatchwordListCategoriesService watchwordListCategoriesService = ApplicationContextUtils.getApplicationContext().getBean(WatchwordListCategoriesService.class);
				watchwordListCategoriesService.updateAllLocksForUser(false, uName);

			} catch (Exception e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}
	}
}
