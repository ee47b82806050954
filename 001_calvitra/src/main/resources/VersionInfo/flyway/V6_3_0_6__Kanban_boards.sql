-- Every workspace has one opportunity and one proposal kanban board (nextgen/kanbanstages reads
-- them by workspace and board type and never creates them): made with each new workspace.
CREATE FUNCTION create_workspace_kanban_boards() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    INSERT INTO public.kanban_boards ("name", workspace_id, board_type)
    VALUES ('Opportunities', NEW.id, 'OPPORTUNITY'), ('Proposals', NEW.id, 'PROPOSAL')
    ON CONFLICT (workspace_id, board_type) DO NOTHING;
    RETURN NEW;
END;
$$;

CREATE TRIGGER workspaces_kanban_boards AFTER INSERT ON workspaces
    FOR EACH ROW EXECUTE FUNCTION create_workspace_kanban_boards();

INSERT INTO kanban_boards ("name", workspace_id, board_type)
SELECT b."name", w.id, b.board_type
  FROM workspaces w
 CROSS JOIN (VALUES ('Opportunities', 'OPPORTUNITY'), ('Proposals', 'PROPOSAL')) AS b("name", board_type)
ON CONFLICT (workspace_id, board_type) DO NOTHING;
