-- The content of the template workspace (vttemplates) that every new workspace starts from: its
-- default dictionary (copied with the dictionaries), the default document set settings that name
-- it, the readability thresholds and sentence cut-offs the analysis reads, and an empty
-- readability configuration, acronym ignore list and discovery ignore list, and the default watch
-- word list that the document editors scan with (empty). VTDBTemplateStartup
-- runs this script whenever it changes, so each statement may run again.

DELETE FROM dictionary WHERE workspace_id = (SELECT id FROM workspaces WHERE workspace_name = 'vttemplates');

INSERT INTO dictionary (workspace_id, name, content, description, created, updated, updated_by, created_by, locked, comment)
SELECT id, 'Default dictionary',
       '<?xml version="1.0" encoding="UTF-8"?><DictionaryTerms><Group><Name>General</Name></Group></DictionaryTerms>',
       'The dictionary new folders use', now(), now(), 'system', 'system', false, 'template'
  FROM workspaces WHERE workspace_name = 'vttemplates';

UPDATE workspaces w
   SET default_docset_settings = '<?xml version="1.0" encoding="UTF-8"?><DefaultSettings><DictionarySettings><Dictionary Id="'
                                 || d.id || '"/></DictionarySettings></DefaultSettings>'
  FROM dictionary d
 WHERE w.workspace_name = 'vttemplates' AND d.workspace_id = w.id;

INSERT INTO workspace_props (workspace_id, prop_name, prop_value)
SELECT id, p.prop_name, p.prop_value FROM workspaces,
       (VALUES ('treshold_long_sentance_lower', '10'), ('treshold_long_sentance_upper', '20'),
               ('treshold_avg_sentance_lower', '15'), ('treshold_avg_sentance_upper', '20'),
               ('treshold_passive_voice_lower', '10'), ('treshold_passive_voice_upper', '20'),
               ('treshold_readability_lower', '30'), ('treshold_readability_upper', '60'),
               ('treshold_lix_readability_lower', '40'), ('treshold_lix_readability_upper', '50'),
               ('treshold_grade_level_lower', '8'), ('treshold_grade_level_upper', '12'),
               ('long_sentence_cutoff', '25'), ('very_long_sentence_cutoff', '40'),
               ('is_lix_always_enabled', 'false')) AS p (prop_name, prop_value)
 WHERE workspace_name = 'vttemplates'
ON CONFLICT (workspace_id, prop_name) DO UPDATE SET prop_value = EXCLUDED.prop_value;

INSERT INTO readability_configuration (workspace_id, updated_by)
SELECT id, 'system' FROM workspaces WHERE workspace_name = 'vttemplates'
ON CONFLICT (workspace_id) DO NOTHING;

INSERT INTO acronym_ignore (workspace_id, ignore_list, updated_by)
SELECT id, '{}', 'system' FROM workspaces WHERE workspace_name = 'vttemplates'
ON CONFLICT (workspace_id) DO NOTHING;

INSERT INTO discovery_ignore (workspace_id, ignore_list, updated_by)
SELECT id, '{}', 'system' FROM workspaces WHERE workspace_name = 'vttemplates'
ON CONFLICT (workspace_id) DO NOTHING;

DELETE FROM watch_word_lists WHERE workspace_id = (SELECT id FROM workspaces WHERE workspace_name = 'vttemplates');

INSERT INTO watch_word_lists (workspace_id, "name", description, default_list, created_by, updated_by)
SELECT id, 'Default watch words', 'The list new documents are scanned with', true, 'system', 'system'
  FROM workspaces WHERE workspace_name = 'vttemplates';
