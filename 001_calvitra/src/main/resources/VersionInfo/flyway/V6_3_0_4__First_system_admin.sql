-- The first user. Only a system administrator creates users and workspaces, and at least one must
-- exist (systemadmin/service/UserService.validateAtLeastOneSystemAdminUser): "admin" signs in once
-- with the one-time password "admin" and is then made to choose a new one.
INSERT INTO users (user_name, user_pass, first_name, last_name, one_time_password)
VALUES ('admin', crypt('admin', gen_salt('bf', 10)), 'System', 'Administrator', true);

INSERT INTO system_roles (user_name, role_id)
SELECT 'admin', role_id FROM roles WHERE role_name = 'system_admin';
