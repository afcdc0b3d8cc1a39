INSERT INTO article VALUES ('Alice Moss', '2011-06-01', 'Seed banks for every town', 'http://localhost:8089/articles/a9.html');
